package com.my.asm_annotation

/**
 * 字节码操作码
 */
object MethodOpcodes {
        // invoke 静态方法
        const val  INVOKESTATIC=184
        // invoke 虚方法
        const val INVOKEVIRTUAL=182
        // invoke 接口
        const val INVOKEINTERFACE=185
        // invoke 指定方法
        const val INVOKESPECIAL=183
        // invoke 动态方法
         const val INVOKEDYNAMIC=186
        // 创建实例
        const val NEW=187
}
