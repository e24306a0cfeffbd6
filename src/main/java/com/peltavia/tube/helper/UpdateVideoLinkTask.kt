/*
 * Sends a video's link fields, in the order they are declared, to the updateVideoLink endpoint
 * through safeApi, and returns its BaseResponse.
 */
package com.peltavia.tube.helper

import com.peltavia.tube.App
import com.peltavia.tube.response.BaseResponse

suspend fun UpdateVideoLinkTask(
	videoId: Int,
	serverId: String,
	videoType: String,
	order: Int,
	link: String,
	webLink: String,
	snitcherId: String
): BaseResponse {
	return safeApi {
		App.instance.retrofitHelper.apiService.updateVideoLink(
			videoId,
			serverId,
			videoType,
			order,
			link,
			webLink,
			snitcherId
		)
	}
}
