/*
 * Gives Gson a type token for a list of LinkHelper.FileTypeClass.
 */
package com.peltavia.tube.helper

import com.google.gson.reflect.TypeToken

class LinkListTypeToken :
    TypeToken<List<LinkHelper.FileTypeClass>>()
