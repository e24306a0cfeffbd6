package com.peltavia.tube.helper

import com.google.gson.reflect.TypeToken

class LinkItemTypeToken :
	bro<LinkHelper.LinkItem>()
