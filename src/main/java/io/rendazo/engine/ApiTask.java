package io.rendazo.engine;

import com.google.a.a.b.b.a;
import com.google.a.a.d.b;
import com.google.a.a.f.ag;

import io.rendazo.BytesUtil;
import io.rendazo.engine.api.ApiRequest;

import java.io.IOException;

/**
 * Task for making a call to the cloud API.
 */
abstract class ApiTask<RespType extends b>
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

        new StringBuilder("Sending: ").append(req.j.toString());
        BytesUtil.logFlush();

        RespType ret;

        com.google.a.a.c.u response;
        // When req.i is null the request is sent directly; otherwise it is handed to req.i.
        if (req.i == null) {

          ag.a(req.i == null);
          ag.a(true);

          String method = req.a_3;
          com.google.a.a.c.r httpRequest = req.a().b.a(method, req.c(), req.b);

          new com.google.a.a.b.b_2().b(httpRequest);
          httpRequest.m_2 = req.a().a();

          // Only POST, PUT and PATCH with req.b null get content set here; other methods keep
          // none.
          if (req.b == null && (req.a_3.equals("POST") || req.a_3.equals("PUT") || req.a_3.equals("PATCH"))) {
            httpRequest.f = new com.google.a.a.c.e();
          }

          httpRequest.b.putAll(req.c_3);

          if (!req.g) {
            httpRequest.n = new com.google.a.a.c.f();
          }

          // The previous value of httpRequest.l is passed to its replacement.
          com.google.a.a.c.x previousInterceptor = httpRequest.l;
          httpRequest.l = new com.google.a.a.b.c.d(req, previousInterceptor, httpRequest);

          response = httpRequest.a();

        } else {
          com.google.a.a.c.h requestContent = req.c();


          boolean absoluteUrlSet = req.a().b.a(req.a_3, requestContent, req.b).o;

          a uploader = req.i;
          uploader.b_3 = req.c_3;
          uploader.e = req.g;

          ag.a(uploader.a_3 == com.google.a.a.b.b.b.a);

          if (uploader.c) {
            response = uploader.a(requestContent);
          } else {
            response = uploader.b(requestContent);
          }

          response.e.m_2 = req.a().a();
          // In this branch, if the set flag is true and response.a() is false, the exception built
          // by req.a(response) is thrown.
          if (absoluteUrlSet && !response.a()) {
            throw req.a(response);
          }
        }

        // Response metadata is copied onto req before the body is parsed.
        req.d = response.e.c;
        req.e = response.c;
        req.f = response.d;
        Class responseClass = req.h;
        int status = response.c;
        // HEAD requests and 1xx, 204 and 304 responses have no content to parse.
        if (response.e.h.equals("HEAD") || status / 100 == 1 || status == 204 || status == 304) {
          response.c();
          hasContent = false;
        }
        // ret is null for responses without content.
        b parsed = (b) (hasContent ? response.e.m_2.a(response.b(), response.f(), responseClass) : null);

        ret = (RespType) parsed;

        try {
          new StringBuilder().append("Endpoints response").append("\n").append(ret == null ? null : ret.c());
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
