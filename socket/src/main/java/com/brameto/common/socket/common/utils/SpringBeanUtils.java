package com.brameto.common.socket.common.utils;

import java.lang.annotation.Annotation;
import java.util.Map;

import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.stereotype.Component;

/**
 * Static access to the bean factory for objects built outside the container. As a
 * BeanFactoryPostProcessor it holds the factory before any application singleton is created, so
 * managers that are beans themselves can use it whatever the scan order.
 */
@Component
public class SpringBeanUtils implements BeanFactoryPostProcessor {

    /**
     * Set once by Spring; every static method throws NullPointerException if called before
     * postProcessBeanFactory has run.
     */
    private static ListableBeanFactory factory;

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
        SpringBeanUtils.factory = beanFactory;
    }

    public static <T> T getBean(String name, Class<T> requiredType) {
        // Throws if no bean has this name or it is not of requiredType.
        return factory.getBean(name, requiredType);
    }

    /**
     * Returns null when no bean has this name.
     */
    public static <T> T getBeanOrNull(String name, Class<T> requiredType) {
        // A bean with the name but of another type still throws from getBean.
        return factory.containsBean(name) ? factory.getBean(name, requiredType) : null;
    }

    public static Map<String, Object> getBeansWithAnnotation(Class<? extends Annotation> annotationType) {
        return factory.getBeansWithAnnotation(annotationType);
    }

    public static <A extends Annotation> A findAnnotationOnBean(String beanName, Class<A> annotationType) {
        return factory.findAnnotationOnBean(beanName, annotationType);
    }
}
