package com.elvetra.cfw.event

/**
 * @Description 视频及有声课堂的搜索结果实体类，用于传递数据给EventBus
 */
class VideoAndAudioSearchResultEvent(var selectPosition: Int, var searchContent: String)
