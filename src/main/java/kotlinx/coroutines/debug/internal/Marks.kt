/*
 * Wraps values in Marked nodes and reuses shared nodes for null and true. Defines the REHASH
 * symbol, a minimum capacity and a helper that always throws.
 */
package kotlinx.coroutines.debug.internal

import kotlinx.coroutines.internal.Symbol

private const val MAGIC = -1640531527                  // 0x9E3779B9，黄金比例乘法哈希常数
/**
 * 1 shl 4 = 16.
 */
private const val MIN_CAPACITY = 1 shl 4

/**
 * 重新散列时使用的占位符号
 */
private val REHASH = Symbol("REHASH")

/**
 * 表示null值的标记节点
 */
private val MARKED_NULL = Marked(null)

/**
 * 预构建的值为true的标记节点，避免重复创建相同的标记对象
 */
private val MARKED_TRUE = Marked(true)

/**
 * 标记处理函数
 * 
 * 根据值的不同情况返回不同的标记对象：
 * - null使用MARKED_NULL
 * - 布尔值true使用MARKED_TRUE
 * - 其他值包装为新的标记对象
 * 
 * @return 对应的标记对象
 */
private fun Any?.mark(): Marked {
    val result = when {
        this == null -> MARKED_NULL
        // Equality with true matches only Boolean true. false and every other value get a new
        // Marked on each call.
        this == true -> MARKED_TRUE
        else -> Marked(this)
    }
    return result
}

private fun noImpl(): Nothing {
    throw UnsupportedOperationException("not implemented")
}
