/*
 * A single callback, with no arguments, telling the view to start a search.
 */
package com.elvetra.cfw.base.view

interface CloudCurriculumAndAudioSearchResultView :BaseView{

    fun beginToSearch()


}
