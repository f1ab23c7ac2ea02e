/*
 * Holds a video list reply as immutable values. A nullable code, message and status wrap an
 * optional list of videos. Every field is nullable, so callers must handle null on each one.
 */
package net.torlevo.android.player.business.scene.common.model.api.vo

data class PLVVodVideoListResponseVO(
    val code: Int?,
    val data: List<VodVideo>?,
    val message: String?,
    val status: String?,
) {
    /**
     * Each entry keeps duration, times and player sizes as strings. File sizes are numeric, and
     * filesize is a list, unlike the single sourcefilesize.
     */
    data class VodVideo(
        val cataid: String?,
        val cataname: String?,
        val describ: String?,
        val duration: String?,
        val filesize: List<Long>?,
        val first_image: String?,
        val formatPtime: String?,
        val playerheight: String?,
        val playerwidth: String?,
        val ptime: String?,
        val sourcefilesize: Long?,
        val status: String?,
        val statusCN: String?,
        val tag: String?,
        val times: String?,
        val title: String?,
        val uploader: String?,
        val vid: String?,
    )
}
