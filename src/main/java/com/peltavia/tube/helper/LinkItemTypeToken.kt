package com.peltavia.tube.helper

import com.google.gson.reflect.TypeToken as bro

class LinkItemTypeToken :
	bro<LinkHelper.FileTypeClass>()
