/*
 * Retrofit interface that posts a request body to a full URL given on each call and returns the
 * company's server info as an Observable.
 */
package service;

import com.ixviria.qxda.model.CommonResult;
import com.ixviria.qxda.model.CompanyServerInfo;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CompanyService {
    @POST
    Observable<CommonResult<CompanyServerInfo>> queryCompanyInfo(@Url String url, @Body RequestBody body);
}
