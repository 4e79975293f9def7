package io.rendazo.engine;

import com.google.api.client.googleapis.MethodOverride;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.EmptyContent;
import com.google.api.client.http.GZipEncoding;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseInterceptor;
import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Preconditions;

import io.rendazo.BytesUtil;
import io.rendazo.engine.api.ApiRequest;
import io.rendazo.engine.api.ErrorReplyInterceptor;

import java.io.IOException;

/**
 * Task for making a call to the cloud API.
 */
abstract class ApiTask<RespType extends GenericJson>
    extends Task<RespType>
    {
    final CloudSync service;

    public ApiTask(CloudSync service, int fails, TaskCallback completionCallback)
        {
        super(service, fails, completionCallback);
        this.service = service;
        }

    /**
     * Builds the API request made by this task.
     * @return
     */
    abstract ApiRequest<RespType> buildRequest();


    /**
     * Makes the request to the API and parses the response, unless the response
     * carries no content.
     * @return  the response instance, or null if there is no content
     * @throws IOException if the request failed.
     */
    private RespType executeRequest() throws IOException
        {
        // Cleared only for responses that carry no body.
        boolean hasContent = true;
        ApiRequest<RespType> req = buildRequest();

        new StringBuilder("Sending: ").append(req.jsonContent.toString());
        BytesUtil.logFlush();

        RespType ret;

        HttpResponse response;
        // When req.uploader is null the request is sent directly; otherwise it is handed to the
        // uploader.
        if (req.uploader == null) {

          String method = req.requestMethod;
          HttpRequest httpRequest = req.getClient().requestFactory.buildRequest(method, req.buildHttpRequestUrl(), req.httpContent);

          new MethodOverride().intercept(httpRequest);
          httpRequest.setParser(req.getClient().getObjectParser());

          // Only POST, PUT and PATCH with no req.httpContent get content set here; other methods
          // keep none.
          if (req.httpContent == null && (req.requestMethod.equals("POST") || req.requestMethod.equals("PUT") || req.requestMethod.equals("PATCH"))) {
            httpRequest.setContent(new EmptyContent());
          }

          httpRequest.getHeaders().putAll(req.requestHeaders);

          if (!req.disableGZipContent) {
            httpRequest.setEncoding(new GZipEncoding());
          }

          // The previous response interceptor is passed to its replacement.
          HttpResponseInterceptor previousInterceptor = httpRequest.getResponseInterceptor();
          httpRequest.setResponseInterceptor(new ErrorReplyInterceptor(req, previousInterceptor, httpRequest));

          response = httpRequest.execute();

        } else {
          GenericUrl requestUrl = req.buildHttpRequestUrl();


          boolean throwExceptionOnExecuteError = req.getClient().requestFactory.buildRequest(req.requestMethod, requestUrl, req.httpContent).getThrowExceptionOnExecuteError();

          MediaHttpUploader uploader = req.uploader;
          uploader.setInitiationHeaders(req.requestHeaders);
          uploader.setDisableGZipContent(req.disableGZipContent);

          Preconditions.checkArgument(uploader.getUploadState() == MediaHttpUploader.UploadState.NOT_STARTED);

          // The uploader sends the media in one request when direct upload is on, else through a
          // resumable session.
          response = uploader.upload(requestUrl);

          response.getRequest().setParser(req.getClient().getObjectParser());
          // In this branch, an error reply throws the exception built by req.newExceptionOnError
          // when the request would throw on execute errors.
          if (throwExceptionOnExecuteError && !response.isSuccessStatusCode()) {
            throw req.newExceptionOnError(response);
          }
        }

        // Response metadata is copied onto req before the body is parsed.
        req.lastResponseHeaders = response.getRequest().getResponseHeaders();
        req.lastStatusCode = response.getStatusCode();
        req.lastStatusMessage = response.getStatusMessage();
        Class responseClass = req.responseClass;
        int status = response.getStatusCode();
        // HEAD requests and 1xx, 204 and 304 responses have no content to parse.
        if (response.getRequest().getRequestMethod().equals("HEAD") || status / 100 == 1 || status == 204 || status == 304) {
          response.ignore();
          hasContent = false;
        }
        // ret is null for responses without content.
        GenericJson parsed = (GenericJson) (hasContent ? response.getRequest().getParser().parseAndClose(response.getContent(), response.getContentCharset(), responseClass) : null);

        ret = (RespType) parsed;

        try {
          new StringBuilder().append("Endpoints response").append("\n").append(ret == null ? null : ret.toPrettyString());
          BytesUtil.logFlush();
          }
        catch (IOException e) {
          BytesUtil.logFlush();
          }

        return ret;
        }


    @Override
    public final RespType call() throws IOException
        {
        // IOExceptions propagate to RequestTask, which retries only EOF and timeouts.
        return executeRequest();
        }
    }
