/*
 * Gives Gson a type token for one LinkHelper.FileTypeClass value.
 */
package com.peltavia.tube.helper

import com.google.gson.reflect.TypeToken

class LinkItemTypeToken :
	TypeToken<LinkHelper.FileTypeClass>()
