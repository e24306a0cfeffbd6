package com.peltavia.tube.helper

import unnamed.bro

class LinkListTypeToken :
    bro<List<LinkHelper.LinkItem>>()
