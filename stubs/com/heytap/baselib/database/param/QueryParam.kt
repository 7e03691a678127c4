// Stand-in for the baselib database library's query: a selection with ? for each of its args.
package com.heytap.baselib.database.param

class QueryParam(val selection: String? = null, val selectionArgs: Array<String>? = null)
