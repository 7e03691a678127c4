// Stand-in for the baselib database library's settings: database name, version and entity classes.
package com.heytap.baselib.database

class DbConfig(val name: String, val version: Int, val entityClasses: Array<Class<*>>)
