/*
 * Runs a local HTTP server on the device, using the com.sun.net.httpserver API. startServer binds
 * port 51596 or, failing that, a free port, registers the handlers and stores the bound port in
 * WebViewUserData, which WebviewDialog injects into each page. The font handler serves files from
 * the app's font assets and needs setCurrentContext first; the message handler echoes posted JSON.
 * stopServer stops it without delay.
 */
package com.quadavio.webviewPlugin.akWeb;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewHttpServer {

  /**
   * Built eagerly when the class loads; getInstance only returns it.
   */
  private static WebviewHttpServer s_instance = new WebviewHttpServer();

  private HttpServer mHttpServer = null;
  private Context mContext = null;

  public static synchronized WebviewHttpServer getInstance() {
    return s_instance;
  }

  /**
   * Reads the whole stream into memory, then writes it; the length 0 in sendResponseHeaders makes
   * HttpExchange use chunked encoding, because the size isn't known when headers go out.
   */
  private void sendResponse(HttpExchange httpExchange, InputStream stream) {
    try {
      httpExchange.sendResponseHeaders(200, 0);

      ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
      byte[] byteArray = new byte[1024];
      int readCount = 0;
      while ((readCount = stream.read(byteArray, 0, byteArray.length)) != -1) {
        arrayOutputStream.write(byteArray, 0, readCount);
      }

      arrayOutputStream.flush();
      byteArray = arrayOutputStream.toByteArray();

      OutputStream outputStream = httpExchange.getResponseBody();
      outputStream.write(byteArray);
      outputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends UTF-8 bytes with their exact length, e.g. "Welcome to local server" is 23 bytes.
   */
  private void sendResponse(HttpExchange httpExchange, String response) {
    try {
      byte[] responseBytes = response.getBytes(Charset.forName("UTF-8"));
      httpExchange.sendResponseHeaders(200, responseBytes.length);
      OutputStream outputStream = httpExchange.getResponseBody();
      outputStream.write(responseBytes);
      outputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private String streamToString(InputStream inputStream) {
    String ret;
    // The \A delimiter matches only at the start of input, so the whole stream is one token; an
    // empty body returns an empty string.
    Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
    ret = scanner.hasNext() ? scanner.next() : "";
    return ret;
  }

  /**
   * Serves both / and /index, and only GET requests get the fixed greeting.
   */
  private HttpHandler rootHandler = new HttpHandler() {
    @Override
    public void handle(HttpExchange httpExchange) {
      String requestMethod = httpExchange.getRequestMethod();
      if (requestMethod.equals("GET")) {
        String response = "Welcome to local server";
        sendResponse(httpExchange, response);
      }
    }
  };

  /**
   * GET returns fixed placeholder text; POST parses the body as JSON and returns it re-serialized,
   * so {"a": 1} comes back as {"a":1}. A body that isn't JSON is only logged.
   */
  private HttpHandler messageHandler = new HttpHandler() {
    @Override
    public void handle(HttpExchange httpExchange) {
      String requestMethod = httpExchange.getRequestMethod();
      if (requestMethod.equals("GET")) {
        String response = "Would be all messages(stringified json)";
        sendResponse(httpExchange, response);
      } else if (requestMethod.equals("POST")) {
        InputStream inputStream = httpExchange.getRequestBody();
        String str = streamToString(inputStream);
        try {
          JSONObject resData = new JSONObject(str);
          sendResponse(httpExchange, resData.toString());
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  };

  private HttpHandler fontHandler = new HttpHandler() {
    @Override
    public void handle(HttpExchange httpExchange) {
      Headers headers = httpExchange.getResponseHeaders();
      // Added before any branch, so every font response allows pages from any origin to use it.
      headers.add("Access-Control-Allow-Origin", "*");

      String requestMethod = httpExchange.getRequestMethod();
      if (requestMethod.equals("GET")) {
        if (mContext != null) {
          AssetManager assetManager = mContext.getAssets();
          try {
            URI uri = httpExchange.getRequestURI();
            Log.d("HGUniWebview", "get request uri as:" + uri);

            // The font name is the last path segment: /font/Foo.ttf splits into ["", "font",
            // "Foo.ttf"] and opens asset font/Foo.ttf. If the asset can't be opened, the reply is
            // 404 with no body (-1) and the exchange is closed.
            String[] paramArr = uri.toString().split("/");
            Log.d("HGUniWebview", "get request params as:" + Arrays.toString(paramArr));

            if (paramArr.length > 1) {
              String fontName = paramArr[paramArr.length - 1];
              InputStream inputStream = assetManager.open("font/" + fontName);
              sendResponse(httpExchange, inputStream);
            }
          } catch (IOException e) {
            e.printStackTrace();
            try {   // no such font: answer it and close the exchange
              httpExchange.sendResponseHeaders(404, -1);
            } catch (IOException ex) {
              ex.printStackTrace();
            }
            httpExchange.close();
          }
        } else {
          Log.d("HGUniWebview", "context of WebviewHttpServer is null");
        }
      } else if (requestMethod.equals("POST")) {

      }
    }
  };

  /**
   * Must be set before font requests arrive; with no context, the font handler only logs.
   */
  public void setCurrentContext(Context context) {
    mContext = context;
  }

  /**
   * Binds all interfaces on port 51596 with the default backlog (0); if that fails, port 0 lets
   * the system pick any free port.
   */
  public void startServer() {
    try {
      mHttpServer = HttpServer.create(new InetSocketAddress(51596), 0);
    } catch (IOException e) {
      e.printStackTrace();
      Log.d("HGUniWebview", "create http server with default port failed");
      try {
        //fall back to any free port
        mHttpServer = HttpServer.create(new InetSocketAddress(0), 0);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }

    // A cached pool lets requests run in parallel, each on a reused or new thread.
    mHttpServer.setExecutor(Executors.newCachedThreadPool());

    mHttpServer.createContext("/", rootHandler);
    mHttpServer.createContext("/index", rootHandler);
    mHttpServer.createContext("/font", fontHandler);
    mHttpServer.createContext("/message", messageHandler);

    mHttpServer.start();

    // The bound port is read and stored on a separate thread, so WebviewDialog gets the real port
    // only after this thread has run.
    Thread parseThread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          InetSocketAddress socketAddress = mHttpServer.getAddress();
          int portNum = socketAddress.getPort();
          Log.d("HGUniWebview", "get hostname as:" + socketAddress.getHostName() + ", and port as:" + portNum);
          WebViewUserData.getInstance().setPortNum(portNum);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    parseThread.start();
  }

  public void stopServer() {
    if (mHttpServer != null) {
      // A delay of 0 stops the server without waiting for exchanges in progress.
      mHttpServer.stop(0);
    }
  }
}
