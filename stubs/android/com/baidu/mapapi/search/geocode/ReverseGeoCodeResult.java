// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (not served here): the address found for
// a point; the stand-in GeoCoder always answers RESULT_NOT_FOUND with no address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String town;
        public String street;
        public String streetNumber;
    }

    private AddressComponent addressDetail;

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
