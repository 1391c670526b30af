package kotlinx.coroutines.debug.internal

/**
 * 协程状态常量
 *
 * 状态说明：
 * - [SUSPENDED]: 协程已挂起
 * - [CREATED]: 协程已创建
 * - [RUNNING]: 协程运行中
 */

/** 
 * 协程挂起状态标识符
 */
internal const val SUSPENDED = "SUSPENDED"

/** 
 * 协程创建状态标识符
 */
internal const val CREATED = "CREATED"

/** 
 * 协程运行状态标识符
 */
internal const val RUNNING = "RUNNING"
