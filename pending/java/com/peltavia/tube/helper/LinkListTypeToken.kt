package com.peltavia.tube.helper

import com.google.gson.reflect.TypeToken

class LinkListTypeToken :
    bro<List<LinkHelper.LinkItem>>()
