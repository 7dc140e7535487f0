/*
 * Marks Decoder classes as Spring service beans so that loadDecoders can find and register them.
 */
package com.brameto.common.socket.framework.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Service;

@Service
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface NetDecoder {

    /**
     * If empty, every byte manager loads the decoder; otherwise only managers whose getName is
     * listed.
     */
    String[] managerNames() default {};

}
