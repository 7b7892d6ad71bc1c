package com.melsatra.elecom.util;

import java.lang.annotation.Annotation;

public class AnnotationKit {

    /**
     * 判断对象是否含有某个注解
     *
     * @param object     对象
     * @param annotation 注解
     * @return 是否含有此注解
     */
    public static boolean hasAnnotation(Object object, Class<? extends Annotation> annotation) {
        // Looks only at the object's class, including @Inherited annotations from superclasses.
        // Only annotations with runtime retention are found, and a null object throws
        // NullPointerException.
        Annotation a = object.getClass().getAnnotation(annotation);//获取注解
        if (a != null) {
            return true;//有此标签
        } else {
            return false;//没有此标签
        }
    }

}
