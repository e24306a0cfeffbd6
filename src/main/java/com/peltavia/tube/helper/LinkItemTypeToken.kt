package com.peltavia.tube.helper

import unnamed.bro

class LinkItemTypeToken :
	bro<LinkHelper.LinkItem>()
