/*
 * JCE-serializable record of one operation's result, timing, traffic and host details, plus three
 * nested structs. writeTo emits fields under tags 1 to 15, and readFrom reads the same tags back,
 * so both methods must keep the same tag numbers and types. Static objects for the nested struct
 * types are created lazily on the first read and shared by all instances.
 */
package unnamed;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qalsdk.sdk.ag;
import com.tencent.qalsdk.sdk.ah;
import com.tencent.qalsdk.sdk.c;
import com.tencent.qalsdk.service.QalService;

public final class StatReport extends JceStruct
{
  public int resultCode = 0;
  public String description = "";

  public long startTime = 0L;
  public long endTime = 0L;
  public long sentBytes = 0L;
  public long recvBytes = 0L;
  public long retryCount = 0L;
  public long costTime = 0L;

  public String url = "";
  public String host = "";

  public ah ahInfo = null;
  public ag agInfo = null;
  public c cInfo = null;

  public String deviceId = "";

  public byte flag = 0;

  public StatReport()
  {
  }

  /**
   * Concatenating with an empty string turns the returned device value into a String; a null
   * result becomes the text null.
   */
  public StatReport(String paramString)
  {
    this.description = paramString;
    this.deviceId = (com.tencent.qalsdk.core.b.b(QalService.context) + "");
  }

  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    // Tags 1 to 8 and tag 15 are always written. The strings and nested structs at tags 9 to 14
    // are skipped when null, so a reader sees them as absent.
    paramJceOutputStream.write(this.resultCode, 1);
    paramJceOutputStream.write(this.description, 2);
    paramJceOutputStream.write(this.startTime, 3);
    paramJceOutputStream.write(this.endTime, 4);
    paramJceOutputStream.write(this.sentBytes, 5);
    paramJceOutputStream.write(this.recvBytes, 6);
    paramJceOutputStream.write(this.retryCount, 7);
    paramJceOutputStream.write(this.costTime, 8);
    if (this.url != null)
      paramJceOutputStream.write(this.url, 9);
    if (this.host != null)
      paramJceOutputStream.write(this.host, 10);
    if (this.ahInfo != null)
      paramJceOutputStream.write(this.ahInfo, 11);
    if (this.agInfo != null)
      paramJceOutputStream.write(this.agInfo, 12);
    if (this.cInfo != null)
      paramJceOutputStream.write(this.cInfo, 13);
    if (this.deviceId != null)
      paramJceOutputStream.write(this.deviceId, 14);
    paramJceOutputStream.write(this.flag, 15);
  }

  public void readFrom(JceInputStream paramJceInputStream)
  {
    // Tags 1 to 4 are required, so input missing any of them fails. For the optional numeric tags,
    // the current field value is passed as the default that is kept when the tag is missing.
    this.resultCode = paramJceInputStream.read(this.resultCode, 1, true);
    this.description = paramJceInputStream.readString(2, true);
    this.startTime = paramJceInputStream.read(this.startTime, 3, true);
    this.endTime = paramJceInputStream.read(this.endTime, 4, true);
    this.sentBytes = paramJceInputStream.read(this.sentBytes, 5, false);
    this.recvBytes = paramJceInputStream.read(this.recvBytes, 6, false);
    this.retryCount = paramJceInputStream.read(this.retryCount, 7, false);
    this.costTime = paramJceInputStream.read(this.costTime, 8, false);
    this.url = paramJceInputStream.readString(9, false);
    this.host = paramJceInputStream.readString(10, false);
    // The static instances are handed to read as the object giving the expected type for tags 11
    // to 13. Each is created once and reused by every StatReport.
    if (ahCache == null)
      ahCache = new ah();
    this.ahInfo = ((ah)paramJceInputStream.read(ahCache, 11, false));
    if (agCache == null)
      agCache = new ag();
    this.agInfo = ((ag)paramJceInputStream.read(agCache, 12, false));
    if (cCache == null)
      cCache = new c();
    this.cInfo = ((c)paramJceInputStream.read(cCache, 13, false));
    this.deviceId = paramJceInputStream.readString(14, false);
    this.flag = paramJceInputStream.read(this.flag, 15, false);
  }

  static ah ahCache = null;
  static ag agCache = null;
  static c cCache = null;
}
