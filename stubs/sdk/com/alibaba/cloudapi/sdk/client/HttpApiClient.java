// Stand-in for com.alibaba.cloudapi.sdk.client.HttpApiClient of the Alibaba Cloud API gateway SDK, which
// isn't available here. The served sdk-core-java 1.1.7 has ApacheHttpClient with the same
// init(HttpClientBuilderParams) and sendAsyncRequest(ApiRequest, ApiCallback); this class only extends it.
package com.alibaba.cloudapi.sdk.client;

public class HttpApiClient extends ApacheHttpClient {
}
