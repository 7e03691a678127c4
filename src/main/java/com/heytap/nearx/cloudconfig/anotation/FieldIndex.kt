package com.heytap.nearx.cloudconfig.anotation

/** Marks an entity field that is filled from column data<index> of a config's rows. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class FieldIndex(val index: Int)
