/*
 * Retrofit interface that posts a ConfigRequest to app/config/items and returns the config items
 * as an Observable.
 */
package service;

import com.ixviria.qxda.model.CommonResult;
import com.ixviria.qxda.model.ConfigItemInfo;

import java.util.List;

import io.reactivex.Observable;
import request.ConfigRequest;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ConfigService {
    /**
     * A relative path, resolved against the Retrofit base URL; the request object is serialised as
     * the body.
     */
    @POST("app/config/items")
    Observable<CommonResult<List<ConfigItemInfo>>> getConfigItems(@Body ConfigRequest request);
}
