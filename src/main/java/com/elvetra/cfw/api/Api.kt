/*
 * Declares the client's HTTP contract with the server: each method is one POST to a relative .ashx
 * path and returns an Observable typed to the bean its response is read into. Most calls send
 * url-encoded form fields. Four send no body fields, two upload multipart parts, and four pass a
 * caller-built map of fields. Defaults supply the stored session token from MMKVUtils, site and
 * workshop ids from Constants, and a page size of 10, so callers usually pass only the fields that
 * change. Kotlin callers skip a leading default such as Token by naming the later arguments.
 */
package com.elvetra.cfw.api

import com.elvetra.cfw.bean.AdTopPriceBean
import com.elvetra.cfw.bean.AdvertisementBean
import com.elvetra.cfw.bean.AllSitesBean
import com.elvetra.cfw.bean.AllSubSiteListBean
import com.elvetra.cfw.bean.AppVersionBean
import com.elvetra.cfw.bean.AreaBean
import com.elvetra.cfw.bean.AudioVideoBrowsingRecordBean
import com.elvetra.cfw.bean.AudioVideoDetailBean
import com.elvetra.cfw.bean.AudioVideoFilterBean
import com.elvetra.cfw.bean.CityIdBean
import com.elvetra.cfw.bean.CourseBuyStatus
import com.elvetra.cfw.bean.ErrorBean
import com.elvetra.cfw.bean.GeneralCodeTableBean
import com.elvetra.cfw.bean.HomeRecommendInfoBean
import com.elvetra.cfw.bean.HotSitesBean
import com.elvetra.cfw.bean.KindBean
import com.elvetra.cfw.bean.LeaseSaleBrowsingRecordBean
import com.elvetra.cfw.bean.LogInBean
import com.elvetra.cfw.bean.MessageDetailBean
import com.elvetra.cfw.bean.MessageListBean
import com.elvetra.cfw.bean.MyCoursesBean
import com.elvetra.cfw.bean.MyLeaseSaleInformationListBean
import com.elvetra.cfw.bean.OrderIdBean
import com.elvetra.cfw.bean.OrderInfoBean
import com.elvetra.cfw.bean.PermisssionBean
import com.elvetra.cfw.bean.PersonalInfoBean
import com.elvetra.cfw.bean.PopularSearchBean
import com.elvetra.cfw.bean.PriceUnitBean
import com.elvetra.cfw.bean.PublishBean
import com.elvetra.cfw.bean.RandCodeBean
import com.elvetra.cfw.bean.RecommendAudioVideoBean
import com.elvetra.cfw.bean.RegisterBean
import com.elvetra.cfw.bean.SinglePageIntroduceBean
import com.elvetra.cfw.bean.SiteBean
import com.elvetra.cfw.bean.UploadImageBean
import com.elvetra.cfw.bean.UploadUserHeadImgBean
import com.elvetra.cfw.bean.VerificationCodeBean
import com.elvetra.cfw.bean.VipDataInfo
import com.elvetra.cfw.bean.WorkshopWarehouseDetailBean
import com.elvetra.cfw.bean.WorkshopWarehouseListBean
import com.elvetra.cfw.bean.WorkshopWarehouseSearchResultBean
import com.elvetra.cfw.constants.Constants
import com.elvetra.cfw.utils.MMKVUtils

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Retrofit service for the form-posting server API. Each Observable is cold: the request goes out
 * only when it is subscribed, and again on every new subscription. Defaults such as
 * MMKVUtils.getToken() and Constants.siteId are read on each call that leaves them out, not when the
 * proxy is made, so a new login or site choice applies to the next call.
 */
interface Api {

    /**
     * kind and area post to the same path and differ only in the default action value ("type"
     * versus "area") and in the bean each response is read into.
     */
    @FormUrlEncoded
    @POST("API/getbinfo.ashx")
    fun kind(
        @Field("action") action: String = "type"
    ): Observable<KindBean>

    /**
     * Takes the numeric city id. getCityIdByCityName further down is the call here that returns a
     * CityIdBean from a name.
     */
    @FormUrlEncoded
    @POST("API/getsubarea.ashx")
    fun quYu(
        @Field("cityid") cityid: Int
    ): Observable<SiteBean>

    @FormUrlEncoded
    @POST("API/getbinfo.ashx")
    fun area(
        @Field("action") action: String = "area"
    ): Observable<AreaBean>

    @FormUrlEncoded
    @POST("API/loginuser.ashx")
    fun passwordLogIn(
        @Field("username") username: String,
        @Field("userpwd") userpwd: String
    ): Observable<LogInBean>

    /**
     * Paths have no leading slash, so Retrofit resolves them under the base URL's path. This one
     * and getRandCode use a lowercase api/ prefix while the rest use API/, and each is sent
     * exactly as written.
     */
    @FormUrlEncoded
    @POST("api/getSmsByRndId.ashx")
    fun getSmsByRndId(
        @Field("mobile") mobile: String,
        @Field("rndid") rndId: String,
        @Field("rndvalue") rndValue: String
    ): Observable<VerificationCodeBean>

    /**
     * The code field is spelled Smscode here but smscode in forgetPassword. Field names go out
     * exactly as spelled, so keep each endpoint's spelling when editing.
     */
    @FormUrlEncoded
    @POST("API/reguser.ashx")
    fun registerUser(
        @Field("username") username: String,
        @Field("userpwd") userpwd: String,
        @Field("mobile") mobile: String,
        @Field("Smscode") smscode: String,
        @Field("utype") utype: Int
    ): Observable<RegisterBean>

    @FormUrlEncoded
    @POST("API/getsms.ashx")
    fun getVerificationCode(@Field("mobile") mobile: String): Observable<VerificationCodeBean>

    /**
     * Called as logOut() it sends the token stored at that moment. Passing a value sends that
     * value instead.
     */
    @FormUrlEncoded
    @POST("API/logout.ashx")
    fun logOut(@Field("Token") token: String = MMKVUtils.getToken()): Observable<ErrorBean>

    @FormUrlEncoded
    @POST("API/getmyacinfo.ashx")
    fun getPersonalInfo(@Field("Token") token: String = MMKVUtils.getToken()): Observable<PersonalInfoBean>

    /**
     * The Token travels as its own multipart form part. It is built at call time from
     * MMKVUtils.getToken(), so the upload carries whatever token is stored at that moment.
     */
    @Multipart
    @POST("API/updateuserface.ashx")
    fun uploadUserHeadImg(@Part token: MultipartBody.Part = MultipartBody.Part.createFormData("Token",MMKVUtils.getToken()),
                          @Part multipartFile: MultipartBody.Part): Observable<UploadUserHeadImgBean>

    @Multipart
    @POST("API/uploadimage.ashx")
    fun uploadImage(@Part token: MultipartBody.Part = MultipartBody.Part.createFormData("Token",MMKVUtils.getToken()),
                    @Part multipartFile: MultipartBody.Part): Observable<UploadImageBean>

    @FormUrlEncoded
    @POST("API/getcodeinfo.ashx")
    fun generalCodeTable(@Field("Cateid") cateid: Int): Observable<GeneralCodeTableBean>

    /**
     * Token is the first parameter and has a default, so Kotlin callers write deleteInfo(infoid =
     * 5) to send the stored token with Infoid=5. A positional call would need the token first.
     */
    @FormUrlEncoded
    @POST("API/delsubrsinfo.ashx")
    fun deleteInfo(
        @Field("Token") token: String = MMKVUtils.getToken(),
        @Field("Infoid") infoid: Int
    ): Observable<ErrorBean>

    @FormUrlEncoded
    @POST("API/updateuserinfo.ashx")
    fun updateUserInfo(
        @Field("Token") token: String = MMKVUtils.getToken(),
        @Field("Nickname") nickname: String,
        @Field("Name") name: String,
        @Field("Gender") gender: String,
        @Field("Email") email: String,
        @Field("Company") company: String
    ): Observable<ErrorBean>

    /**
     * The required Type comes before the defaulted Token, so a positional clearBrowseRecordList(1)
     * works and sends Type=1 with the stored token.
     */
    @FormUrlEncoded
    @POST("API/clearviewlog.ashx")
    fun clearBrowseRecordList(
        @Field("Type") type: Int,
        @Field("Token") token: String = MMKVUtils.getToken()
    ): Observable<ErrorBean>

    @FormUrlEncoded
    @POST("API/deluser.ashx")
    fun deluser(
        @Field("Token") token: String = MMKVUtils.getToken()
    ): Observable<ErrorBean>

    /**
     * Imglist is a single string field, so the caller must join any images into one value before
     * calling.
     */
    @FormUrlEncoded
    @POST("API/saveadvise.ashx")
    fun feedback(
        @Field("Content") content: String,
        @Field("Imglist") imglist: String,
        @Field("Token") token: String = MMKVUtils.getToken()
    ): Observable<ErrorBean>

    @FormUrlEncoded
    @POST("API/getappcon.ashx")
    fun getAppRelativeSinglePageIntroduce(@Field("qfile") qfile: String): Observable<SinglePageIntroduceBean>


    @POST("API/getsubsite.ashx")
    fun getAllSitesData(): Observable<AllSitesBean>

    @POST("API/gethotsite.ashx")
    fun getHotSitesData(): Observable<HotSitesBean>

    @POST("API/getsitebyprov.ashx")
    fun getAllSubSiteListData(): Observable<AllSubSiteListBean>

    /**
     * Unlike the other history calls, Token has no default here and the caller must pass it. With
     * curPage = 2 the body is Token=…&curpage=2&pagesize=10.
     */
    @FormUrlEncoded
    @POST("API/getviewhistory.ashx")
    fun getLeaseSaleBrowsingRecord(
        @Field("Token") token: String,
        @Field("curpage") curPage: Int,
        @Field("pagesize") pageSize: Int = 10
    ): Observable<LeaseSaleBrowsingRecordBean>

    /**
     * The audio and video variants hit the same path. Only the default Infover differs: 9003 for
     * the audio names, 9001 for the video names.
     */
    @FormUrlEncoded
    @POST("API/getvclist.ashx")
    fun getAudioFilterData(@Field("Infover") infoVer: Int = 9003): Observable<AudioVideoFilterBean>

    @FormUrlEncoded
    @POST("API/getvclist.ashx")
    fun getVideoFilterData(@Field("Infover") infoVer: Int = 9001): Observable<AudioVideoFilterBean>

    /**
     * getAudioListData(classId = 3, key = "pump", curPage = 1) posts Infover=9003, classid=3,
     * Key=pump, curpage=1, pagesize=10. Passing infoVer explicitly overrides the audio default.
     */
    @FormUrlEncoded
    @POST("API/getvslist.ashx")
    fun getAudioListData(
        @Field("Infover") infoVer: Int = 9003,
        @Field("classid") classId: Int,
        @Field("Key") key: String,
        @Field("curpage") curPage: Int,
        @Field("pagesize") pageSize: Int = 10
    ): Observable<AudioVideoBrowsingRecordBean>

    @FormUrlEncoded
    @POST("API/getvslist.ashx")
    fun getVideoListData(
        @Field("Infover") infoVer: Int = 9001,
        @Field("classid") classId: Int,
        @Field("Key") key: String,
        @Field("curpage") curPage: Int,
        @Field("pagesize") pageSize: Int = 10
    ): Observable<AudioVideoBrowsingRecordBean>

    /**
     * Infover and Token both lead with defaults, so callers name curPage, for example
     * getAudioBrowsingRecord(curPage = 1).
     */
    @FormUrlEncoded
    @POST("API/getvmhistory.ashx")
    fun getAudioBrowsingRecord(
        @Field("Infover") infoVer: Int = 9003,
        @Field("Token") token: String = MMKVUtils.getToken(),
        @Field("curpage") curPage: Int,
        @Field("pagesize") pageSize: Int = 10
    ): Observable<AudioVideoBrowsingRecordBean>

    @FormUrlEncoded
    @POST("API/getvmhistory.ashx")
    fun getVideoBrowsingRecord(
        @Field("Infover") infoVer: Int = 9001,
        @Field("Token") token: String = MMKVUtils.getToken(),
        @Field("curpage") curPage: Int,
        @Field("pagesize") pageSize: Int = 10
    ): Observable<AudioVideoBrowsingRecordBean>

    /**
     * getAudioFrequencyDetail and getCloudCurriculumDetail post the same path with the same single
     * field, so equal ids produce identical requests.
     */
    @FormUrlEncoded
    @POST("API/getvsdetail.ashx")
    fun getAudioFrequencyDetail(@Field("Infoid") infoid: Int): Observable<AudioVideoDetailBean>

    @FormUrlEncoded
    @POST("API/getvsdetail.ashx")
    fun getCloudCurriculumDetail(@Field("Infoid") infoid: Int): Observable<AudioVideoDetailBean>

    /**
     * Sends the stored token with the item id. The answer comes back as a PermisssionBean, name
     * spelled as declared.
     */
    @FormUrlEncoded
    @POST("API/getviewpower.ashx")
    fun checkPermission(
        @Field("Token") token: String = MMKVUtils.getToken(),
        @Field("Infoid") infoid: Int
    ): Observable<PermisssionBean>

    @FormUrlEncoded
    @POST("API/getviewpaylist.ashx")
    fun getVipInfo(
        @Field("Token") token: String = MMKVUtils.getToken()
    ): Observable<VipDataInfo>

    /**
     * orderid is a String here and in cancelCourseOrder, while getOrderId takes an Int Infoid and
     * returns an OrderIdBean.
     */
    @FormUrlEncoded
    @POST("API/getorderpay.ashx")
    fun getOrderInfo(
        @Field("Token") token: String = MMKVUtils.getToken(),
        @Field("orderid") orderid: String
    ): Observable<OrderInfoBean>

    @FormUrlEncoded
    @POST("API/getsitepunit.ashx")
    fun getPriceUnitBtSite(@Field("Siteid") siteid: Int): Observable<PriceUnitBean>

    @FormUrlEncoded
    @POST("API/getuservsstate.ashx")
    fun getCourseDetailStatus(
        @Field("Infoid") infoid: Int,
        @Field("Token") token: String = MMKVUtils.getToken()
    ): Observable<CourseBuyStatus>

    /**
     * Both parameters are positional-friendly only when the token is passed. Otherwise name
     * infoid, as in getOrderId(infoid = 7).
     */
    @FormUrlEncoded
    @POST("API/savetrainorder.ashx")
    fun getOrderId(@Field("Token") token: String = MMKVUtils.getToken(),
                   @Field("Infoid") infoid: Int): Observable<OrderIdBean>

    /**
     * Cancels one of the user's unpaid course orders, by the orderid that getMyCoursesList
     * returned.
     */
    @FormUrlEncoded
    @POST("API/cancelorder.ashx")
    fun cancelCourseOrder(
        @Field("Token") token: String = MMKVUtils.getToken(),
        @Field("orderid") orderid: String
    ): Observable<ErrorBean>

    /**
     * Appver is sent as an Int, converted to its decimal text like every other numeric field.
     */
    @FormUrlEncoded
    @POST("API/getappversion.ashx")
    fun checkAppVersionInfo(@Field("Appver") appver:Int): Observable<AppVersionBean>

    /**
     * Infoid is typed String here but Int in several other calls. Retrofit writes field values
     * with toString, so an id like 42 reaches the wire as "42" either way.
     */
    @FormUrlEncoded
    @POST("API/statviewlog.ashx")
    fun uploadUserRentSaleBrowseRecordData(
        @Field("Token") token: String = MMKVUtils.getToken(),
        @Field("Infoid") infoId: String
    ): Observable<ErrorBean>

    /**
     * Sends no Token, so the request is the same whether or not anyone is logged in.
     */
    @FormUrlEncoded
    @POST("API/addQSBack.ashx")
    fun infoSuggest(
        @Field("infoid") infoid: String,
        @Field("Title") title: String,
        @Field("Reason") reason: String
    ): Observable<ErrorBean>

    @FormUrlEncoded
    @POST("API/statviewmlog.ashx")
    fun uploadUserAudioAndVideoBrowsingRecordsData(
        @Field("Token") token: String = MMKVUtils.getToken(),
        @Field("Infoid") infoId: String
    ): Observable<ErrorBean>

    @FormUrlEncoded
    @POST("API/gethotkey.ashx")
    fun getPopularSearchData(@Field("type") type: String): Observable<PopularSearchBean>

    /**
     * Siteid defaults to Constants.siteId. getAdvertisementData and getAdvertisementExData differ
     * only in path, taking the same four fields.
     */
    @FormUrlEncoded
    @POST("API/getindexadv.ashx")
    fun getAdvertisementData(
        @Field("Siteid") siteid:Int = Constants.siteId,
        @Field("Adpos") adpos: Int,
        @Field("curpage") curpage: Int,
        @Field("pagesize") pagesize: Int = 10
    ): Observable<AdvertisementBean>

    @FormUrlEncoded
    @POST("API/getindexadvEx.ashx")
    fun getAdvertisementExData(
        @Field("Siteid") siteid:Int = Constants.siteId,
        @Field("Adpos") adpos: Int,
        @Field("curpage") curpage: Int,
        @Field("pagesize") pagesize: Int = 10
    ): Observable<AdvertisementBean>

    @FormUrlEncoded
    @POST("API/getfindetail.ashx")
    fun getRecommendInfo(@Field("infoid") infoid: Int): Observable<HomeRecommendInfoBean>

    /**
     * Adds topnum (default 10) and classid (default 0) to the advertisement paging fields, and
     * posts to its own path.
     */
    @FormUrlEncoded
    @POST("API/getrefinlist.ashx")
    fun getRecommendActivitiesList(
        @Field("Siteid") siteid:Int = Constants.siteId,
        @Field("Adpos") adpos: Int,
        @Field("curpage") curpage: Int,
        @Field("pagesize") pagesize: Int = 10,
        @Field("topnum") topnum: Int = 10,
        @Field("classid") classid: Int = 0
    ): Observable<AdvertisementBean>


    /**
     * Posts the same path with the same four fields and defaults as getAdvertisementExData, so
     * equal arguments send the same request.
     */
    @FormUrlEncoded
    @POST("API/getindexadvEx.ashx")
    fun getRecommendActivitiesListEx(
        @Field("Siteid") siteid:Int= Constants.siteId,
        @Field("Adpos") adpos: Int,
        @Field("curpage") curpage: Int,
        @Field("pagesize") pagesize: Int = 10
    ): Observable<AdvertisementBean>


    @FormUrlEncoded
    @POST("API/getsubbykey.ashx")
    fun getCityIdByCityName(@Field("Key") cityName: String): Observable<CityIdBean>

    /**
     * Recommendation lists use Topnum rather than paging. Video defaults Infover to 9001, audio to
     * 9003.
     */
    @FormUrlEncoded
    @POST("API/getvslistrem.ashx")
    fun getRecommendVideoData(
        @Field("Infover") infoVer: Int = 9001,
        @Field("classid") classId: Int,
        @Field("Topnum") topNum: Int = 10
    ): Observable<RecommendAudioVideoBean>

    @FormUrlEncoded
    @POST("API/getvslistrem.ashx")
    fun getRecommendAudioData(
        @Field("Infover") infoVer: Int = 9003,
        @Field("classid") classId: Int,
        @Field("Topnum") topNum: Int = 10
    ): Observable<RecommendAudioVideoBean>

    /**
     * Status is required, and getMyCoursesList(status = 1, curPage = 1) sends the stored token
     * with pagesize=10.
     */
    @FormUrlEncoded
    @POST("API/getmyvslist.ashx")
    fun getMyCoursesList(
        @Field("Token") token: String = MMKVUtils.getToken(),
        @Field("Status") status: Int,
        @Field("curpage") curPage: Int,
        @Field("pagesize") pageSize: Int = 10
    ): Observable<MyCoursesBean>

    /**
     * All three fields default from Constants and are spelled in lowercase (siteid, intid,
     * areaid), unlike the Siteid spelling used by the advertisement calls.
     */
    @FormUrlEncoded
    @POST("API/getrsrel.ashx")
    fun getRecommendWorkshopWareHouseData(
        @Field("siteid") siteid: Int = Constants.siteId,
        @Field("intid") intid: Int = Constants.workshopIntId,
        @Field("areaid") areaId: Int = Constants.workshopAreaId
    ): Observable<LeaseSaleBrowsingRecordBean>

    /**
     * Each map entry becomes one form field named by its key. Retrofit throws on a null key or
     * value, so build the map without nulls.
     */
    @FormUrlEncoded
    @POST("API/searchrslist.ashx")
    fun getSearchResultData(@FieldMap searchMap: Map<String, String>): Observable<WorkshopWarehouseSearchResultBean>

    @FormUrlEncoded
    @POST("API/getrsdetail.ashx")
    fun workshopWarehouseDetailData(@Field("infoid") infoid: Int): Observable<WorkshopWarehouseDetailBean>

    @FormUrlEncoded
    @POST("API/getmymsglist.ashx")
    fun getMessageList(
        @Field("Token") token: String = MMKVUtils.getToken(),
        @Field("msgcate") msgcate: String,
        @Field("curpage") curPage: Int,
        @Field("pagesize") pageSize: Int = 10
    ): Observable<MessageListBean>

    @FormUrlEncoded
    @POST("API/getmymsginfo.ashx")
    fun getMessageDetailData(
        @Field("Token") token: String = MMKVUtils.getToken(),
        @Field("msgid") msgid: Int
    ): Observable<MessageDetailBean>

    @FormUrlEncoded
    @POST("API/savevieworder.ashx")
    fun getVipOrder(
        @Field("Token") token: String = MMKVUtils.getToken(),
        @Field("cfid") cfid: Int,
        @Field("infoid") infoid: String
    ): Observable<OrderInfoBean>

    /**
     * Takes a java.util.HashMap rather than Map, so Kotlin callers must pass a HashMap instance.
     * The entries are then sent as form fields just like the other map calls.
     */
    @FormUrlEncoded
    @POST("API/savesubrsinfo.ashx")
    fun publishLeaseSaleInformation(@FieldMap publishInfoMap: HashMap<String, String>): Observable<PublishBean>

    /**
     * Unlike most token-bearing calls, this and getWorkshopWarehouseList take no Token default.
     * Whatever fields the server needs, including any token, must be put into the map by the
     * caller.
     */
    @FormUrlEncoded
    @POST("API/getmyrsinfo.ashx")
    fun getMyRentalSaleListData(@FieldMap requestMap: Map<String, String>): Observable<MyLeaseSaleInformationListBean>

    @FormUrlEncoded
    @POST("API/refrsinfodate.ashx")
    fun refreshInfo(
        @Field("Token") token: String = MMKVUtils.getToken(),
        @Field("Infoid") infoid: Int
    ): Observable<ErrorBean>

    @FormUrlEncoded
    @POST("API/getrslist.ashx")
    fun getWorkshopWarehouseList(@FieldMap requestMap: Map<String, String>): Observable<WorkshopWarehouseListBean>

    /**
     * Resets by mobile and SMS code without a token. The code field here is lowercase smscode.
     */
    @FormUrlEncoded
    @POST("API/resetpwd.ashx")
    fun forgetPassword(
        @Field("mobile") mobile: String,
        @Field("userpwd") userpwd: String,
        @Field("smscode") smscode: String
    ): Observable<ErrorBean>

    /**
     * Posts with no fields. Its result is separate from the rndid and rndvalue that getSmsByRndId
     * takes as arguments.
     */
    @POST("api/getRandCode.ashx")
    fun getRandCode(): Observable<RandCodeBean>

    /**
     * adid defaults to "25", the same default as getAdTopPrice, so callers that leave it out query
     * the price and place the order against the same value. Buym is numeric and Note is free text.
     */
    @FormUrlEncoded
    @POST("API/saveapptoporder.ashx")
    fun getAdTopOrder(@Field("Token") token: String = MMKVUtils.getToken(),
                      @Field("adid") adid:String = "25",
                      @Field("infoid") infoid: String,
                      @Field("Buym") buym: Int,
                      @Field("Note") note: String): Observable<OrderInfoBean>

    /**
     * Only adid is sent. Overriding it here without overriding it in getAdTopOrder makes the two
     * calls use different values.
     */
    @FormUrlEncoded
    @POST("API/getapptopprice.ashx")
    fun getAdTopPrice(@Field("adid") adid:String = "25"): Observable<AdTopPriceBean>
}
