/*
 * Describes one measurement record as a flat set of numeric statistics and identifiers, plus three
 * nested groups for device, network and user-extra data, which Gson reads and writes through the
 * fields. Unannotated fields use their Java names as JSON keys under Gson's default naming, and
 * SerializedName sets the key where the Java name cannot or does not match. Every numeric field is
 * boxed, so a key missing from the JSON leaves the field null rather than zero. Each accessor is a
 * plain get or set with no validation.
 */
package com.taltator.norravia.core.model;

import com.google.gson.annotations.SerializedName;

public class AliPingEntity {

  /**
   * Boxed types let callers tell a missing value from zero; auto-unboxing a null one, for example
   * assigning getAvg() to a double, throws NullPointerException.
   */
  private Double avg;
  private Integer count;
  private String deviceId;
  private DeviceInfoDTO deviceInfo;
  private String host;
  private String host_ip;
  /**
   * The JSON key is interface, a reserved word in Java that cannot be a field name, so the field
   * is called interfaceX.
   */
  @SerializedName("interface")
  private String interfaceX;
  private Integer loss;
  private Double max;
  private String method;
  private Double min;
  private NetInfoDTO netInfo;
  private Integer responseNum;
  private Integer size;
  private Double stddev;
  /**
   * timestamp and ts are separate Long fields mapped to separate keys, and nothing here keeps them
   * in step.
   */
  private Long timestamp;
  private Double total;
  private Long ts;
  /**
   * This top-level trace_id and UserExDTO's trace_ID are distinct fields with distinct JSON keys,
   * trace_id and Trace_ID.
   */
  private String trace_id;
  private String aliyunId;
  private String appKey;
  private String ipaAppId;
  private String sdkVer;
  private String sdkBuild;
  private UserExDTO userEx;
  private String src;

  public String getAliyunId() {
    return aliyunId;
  }

  public String getAppKey() {
    return appKey;
  }

  public Double getAvg() {
    return avg;
  }

  public Integer getCount() {
    return count;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public DeviceInfoDTO getDeviceInfo() {
    return deviceInfo;
  }

  public String getHost() {
    return host;
  }

  public String getHost_ip() {
    return host_ip;
  }

  public String getInterfaceX() {
    return interfaceX;
  }

  public String getIpaAppId() {
    return ipaAppId;
  }

  public Integer getLoss() {
    return loss;
  }

  public Double getMax() {
    return max;
  }

  public String getMethod() {
    return method;
  }

  public Double getMin() {
    return min;
  }

  public NetInfoDTO getNetInfo() {
    return netInfo;
  }

  public Integer getResponseNum() {
    return responseNum;
  }

  public String getSdkBuild() {
    return sdkBuild;
  }

  public String getSdkVer() {
    return sdkVer;
  }

  public Integer getSize() {
    return size;
  }

  public String getSrc() {
    return src;
  }

  public Double getStddev() {
    return stddev;
  }

  public Long getTimestamp() {
    return timestamp;
  }

  public Double getTotal() {
    return total;
  }

  public String getTrace_id() {
    return trace_id;
  }

  public Long getTs() {
    return ts;
  }

  /**
   * Returns the nested object itself, so changes made through it alter this record.
   */
  public UserExDTO getUserEx() {
    return userEx;
  }

  public void setAliyunId(String aliyunId) {
    this.aliyunId = aliyunId;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public void setAvg(Double avg) {
    this.avg = avg;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setDeviceInfo(DeviceInfoDTO deviceInfo) {
    this.deviceInfo = deviceInfo;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public void setHost_ip(String host_ip) {
    this.host_ip = host_ip;
  }

  public void setInterfaceX(String interfaceX) {
    this.interfaceX = interfaceX;
  }

  public void setIpaAppId(String ipaAppId) {
    this.ipaAppId = ipaAppId;
  }

  public void setLoss(Integer loss) {
    this.loss = loss;
  }

  public void setMax(Double max) {
    this.max = max;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public void setMin(Double min) {
    this.min = min;
  }

  public void setNetInfo(NetInfoDTO netInfo) {
    this.netInfo = netInfo;
  }

  public void setResponseNum(Integer responseNum) {
    this.responseNum = responseNum;
  }

  public void setSdkBuild(String sdkBuild) {
    this.sdkBuild = sdkBuild;
  }

  public void setSdkVer(String sdkVer) {
    this.sdkVer = sdkVer;
  }

  public void setSize(Integer size) {
    this.size = size;
  }

  public void setSrc(String src) {
    this.src = src;
  }

  public void setStddev(Double stddev) {
    this.stddev = stddev;
  }

  public void setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
  }

  public void setTotal(Double total) {
    this.total = total;
  }

  public void setTrace_id(String trace_id) {
    this.trace_id = trace_id;
  }

  public void setTs(Long ts) {
    this.ts = ts;
  }

  public void setUserEx(UserExDTO userEx) {
    this.userEx = userEx;
  }

  /**
   * Nested device section: api is an Integer and the other four fields are strings, each null when
   * its key is absent.
   */
  public static class DeviceInfoDTO {
    private Integer api;
    private String brand;
    private String model;
    private String os_type;
    private String osv;

    public Integer getApi() {
      return api;
    }

    public String getBrand() {
      return brand;
    }

    public String getModel() {
      return model;
    }

    public String getOs_type() {
      return os_type;
    }

    public String getOsv() {
      return osv;
    }

    public void setApi(Integer api) {
      this.api = api;
    }

    public void setBrand(String brand) {
      this.brand = brand;
    }

    public void setModel(String model) {
      this.model = model;
    }

    public void setOs_type(String os_type) {
      this.os_type = os_type;
    }

    public void setOsv(String osv) {
      this.osv = osv;
    }
  }

  /**
   * Nested network section of six strings mapped by their field names, so keys such as client_ip
   * and isp_en keep their underscores.
   */
  public static class NetInfoDTO {
    private String client_ip;
    private String country_id;
    private String defaultNet;
    private String dns;
    private String isp_en;
    private String usedNet;

    public String getClient_ip() {
      return client_ip;
    }

    public String getCountry_id() {
      return country_id;
    }

    public String getDefaultNet() {
      return defaultNet;
    }

    public String getDns() {
      return dns;
    }

    public String getIsp_en() {
      return isp_en;
    }

    public String getUsedNet() {
      return usedNet;
    }

    public void setClient_ip(String client_ip) {
      this.client_ip = client_ip;
    }

    public void setCountry_id(String country_id) {
      this.country_id = country_id;
    }

    public void setDefaultNet(String defaultNet) {
      this.defaultNet = defaultNet;
    }

    public void setDns(String dns) {
      this.dns = dns;
    }

    public void setIsp_en(String isp_en) {
      this.isp_en = isp_en;
    }

    public void setUsedNet(String usedNet) {
      this.usedNet = usedNet;
    }
  }

  /**
   * Nested user-extra section whose JSON keys are capitalized, for example Device_ID and UID,
   * while the Java fields start lowercase; the SerializedName annotations bridge the two.
   */
  public static class UserExDTO {
    @SerializedName("Channel")
    private String channel;
    @SerializedName("Device_ID")
    private String device_ID;
    @SerializedName("ENV")
    private String eNV;
    /**
     * Gson reads the annotation on the field, not the names of the getPID and setPID accessors, so
     * renaming the accessors leaves the JSON key unchanged.
     */
    @SerializedName("PID")
    private String pID;
    @SerializedName("Trace_ID")
    private String trace_ID;
    @SerializedName("UID")
    private String uID;

    public String getChannel() {
      return channel;
    }

    public String getDevice_ID() {
      return device_ID;
    }

    public String getENV() {
      return eNV;
    }

    public String getPID() {
      return pID;
    }

    public String getTrace_ID() {
      return trace_ID;
    }

    public String getUID() {
      return uID;
    }

    public void setChannel(String channel) {
      this.channel = channel;
    }

    public void setDevice_ID(String device_ID) {
      this.device_ID = device_ID;
    }

    /**
     * The parameter ENV differs from the field eNV only in case, so the bare assignment writes the
     * field.
     */
    public void setENV(String ENV) {
      eNV = ENV;
    }

    public void setPID(String PID) {
      pID = PID;
    }

    public void setTrace_ID(String trace_ID) {
      this.trace_ID = trace_ID;
    }

    public void setUID(String UID) {
      uID = UID;
    }
  }
}
