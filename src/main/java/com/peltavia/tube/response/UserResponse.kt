package com.peltavia.tube.response

import com.peltavia.tube.model.UserModel

/**
 * The login and profile-image replies. `errorCode` tells the login screen why a login failed
 * (7, 10 and 11 are the cases it handles).
 */
class UserResponse : BaseResponse() {
    val user: UserModel? = null
    val errorCode: Int = 0
}
