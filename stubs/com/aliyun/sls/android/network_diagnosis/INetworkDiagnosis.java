package com.aliyun.sls.android.network_diagnosis;

/** Stand-in for the Aliyun SLS network-diagnosis requests, their answer and its callback. */
public interface INetworkDiagnosis {
    class Request {
        public String domain;
        public Object context;
        public boolean multiplePortsDetect;
    }

    class HttpRequest extends Request {
        public boolean headerOnly;
        public int downloadBytesLimit;
    }

    class PingRequest extends Request {
    }

    class TcpPingRequest extends Request {
        public int port;
    }

    class DnsRequest extends Request {
    }

    class MtrRequest extends Request {
    }

    enum Type {
        HTTP("http"), PING("ping"), TCPPING("tcpping"), DNS("dns"), MTR("mtr");

        public final String value;

        Type(String value) {
            this.value = value;
        }
    }

    /** A diagnosis answer: its type, the request's context, the result JSON, or the error. */
    class Response {
        public Type type;
        public Object context;
        public String content;
        public String error;
    }

    interface Callback2 {
        void onComplete(Response response);
    }
}
