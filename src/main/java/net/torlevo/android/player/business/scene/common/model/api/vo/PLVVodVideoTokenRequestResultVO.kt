/*
 * Holds a token request reply as immutable values, with one optional Data record wrapped by
 * nullable code, message and status fields.
 */
package net.torlevo.android.player.business.scene.common.model.api.vo

data class PLVVodVideoTokenRequestResultVO(
    val code: Int?,
    val data: Data?,
    val message: String?,
    val status: String?
) {
    /**
     * Data holds the token with numeric timing fields (createdTime, expiredTime, ttl) and string
     * identifiers for app, user, video and viewer. Any of them may be null.
     */
    data class Data(
        val appId: String?,
        val createdTime: Long?,
        val disposable: Boolean?,
        val expiredTime: Long?,
        val extraParams: String?,
        val token: String?,
        val traceId: String?,
        val ttl: Int?,
        val type: String?,
        val userId: String?,
        val videoId: String?,
        val viewerId: String?,
        val viewerIp: String?,
        val viewerName: String?
    )
}
