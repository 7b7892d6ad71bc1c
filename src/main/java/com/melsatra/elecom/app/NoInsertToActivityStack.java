package com.melsatra.elecom.app;

/**
 * 加了这个标签的Activity将不会出现在启动栈中
 */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(value = {java.lang.annotation.ElementType.TYPE})
public @interface NoInsertToActivityStack {

}
