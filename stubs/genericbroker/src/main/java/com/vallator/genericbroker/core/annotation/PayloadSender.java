/* Stand-in for the maker's generic broker framework, which no registry serves. */
package com.vallator.genericbroker.core.annotation;

import com.vallator.genericbroker.core.model.Payload;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PayloadSender
{
    Class<? extends Payload> payloadModelClass();
}
