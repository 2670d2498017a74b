/*
 * Gathers the addresses of the web pages the app loads. Some are built at compile time by
 * appending a path to baseUrl, and others are complete addresses on a second host.
 */
package com.elvetra.cfw.constants

/**
 * @Description 加载网页的链接类
 */
class UrlConstants {
    companion object {
        /**
         * The trailing slash lets each appended path start without one, so changing this value
         * moves every ${baseUrl} page at once.
         */
        const val baseUrl = "https://hz.estate.example/"

        const val user_agreement_web_url = "${baseUrl}appyhxy/yhxy.html" // 用户协议链接
        const val privacy_policy_web_url = "${baseUrl}appyhxy/yszc.html" // 隐私政策链接
        const val complaint_web_url = "https://www.studio.example/studio_test/cbl/cfw/投诉.html" // 投诉链接
        const val customer_service_web_url = "https://www.studio.example/studio_test/cbl/cfw/客户服务.html" // 客户服务链接
        const val service_guarantee_web_url = "${baseUrl}appyhxy/fwbz.html" // 服务保障链接
        const val function_introduction_web_url = "https://www.studio.example/studio_test/cbl/cfw/功能介绍.html" // 功能介绍链接
        const val financing_services_web_url = "https://www.studio.example/studio_test/cbl/cfw/zirongfuwu.html" // 资融服务
        /**
         * This resolves to the same address as user_agreement_web_url, because both append the
         * same path.
         */
        const val use_protocol_web_url = "${baseUrl}appyhxy/yhxy.html"// app使用协议
        const val common_problem_web_url = "${baseUrl}appyhxy/cjwt.html" // 常见问题
        /**
         * The value is split over two lines for length only and is still a single constant string.
         */
        const val software_license_and_service_agreement_web_url =
            "https://www.studio.example/studio_test/cbl/cfw/软件许可及服务协议.html" // 软件许可及服务协议
        const val about_us_web_url = "https://www.studio.example/studio_test/cbl/cfw/关于我们.html" // 关于我们
    }
}
