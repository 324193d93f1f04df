/*
 * Replays a stored RequestCall through the injected endpoint service. The service method is chosen
 * from the stored HTTP method name and gets the stored headers, URL and body. The body is always
 * sent as UTF-8 JSON. A separate ping call targets a fixed server address.
 */
package com.brirario.my20.repositories.endpointqueue;

import com.google.gson.Gson;
import com.brirario.my20.models.RequestCall;
import com.brirario.my20.network.api.EndPointQueueService;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;

/**
 * Remote repository for end point queue table.
 */

public class RemoteEndPointQueueRepository {

  private static final String PUT = "PUT";
  private static final String POST = "POST";
  private static final String DELETE = "DELETE";
  private static final String PATCH = "PATCH";
  private static final String HEAD = "HEAD";
  private static final String GET = "GET";

  private EndPointQueueService mEndPointQueueService;

  private Gson gson = new Gson();

  public RemoteEndPointQueueRepository(EndPointQueueService endPointQueueService) {
    mEndPointQueueService = endPointQueueService;
  }

  public Observable<ResponseBody> makeCall(RequestCall call) {
    Map<String, String> headers = call.getHeadersMapped();
    String url = call.getUrl();

    // The body is created for every method, although only POST, PUT and PATCH send it.
    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), call.getBody());

    // Method names must match the upper-case constants exactly. Any other name emits a single null
    // instead of an error.
    switch (call.getMethod()) {
      case GET:
        return mEndPointQueueService.getRequest(call.getHeadersMapped(), call.getUrl());
      case POST:
        return mEndPointQueueService.postRequest(headers, url, body);
      case DELETE:
        return mEndPointQueueService.deleteRequest(headers, url);
      case PUT:
        return mEndPointQueueService.putRequest(headers, url, body);
      case PATCH:
        return mEndPointQueueService.patchRequest(headers, url, body);
      case HEAD:
        // A HEAD response has no body, so each result is mapped to null to fit the ResponseBody
        // return type.
        return mEndPointQueueService.headRequest(headers, url).map(noBody -> null);
    }
    return Observable.just(null);
  }

  public Observable<ResponseBody> makeServerPing() {
    return mEndPointQueueService.makePing("https://server.example");
  }
}
