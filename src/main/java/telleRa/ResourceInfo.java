package telleRa;

public class ResourceInfo {
  public int index = 0;
  public String url = null;
  public String host = null;
  public boolean https = false;
  public String ip = null;
  public boolean keepAlive = false;
  public String method;
  public int resourceType;
  public int statusCode;
  public int size = 0;
  public String contentType = "";
  public int port = -1;
  public boolean enabled = true;
  public boolean finished = false;

  public void classify(int state) {
    if (state == 222) {
      this.finished = true;
      this.resourceType = 0;
    } else if (state == 100) { // derive the type from the URL's file extension
      int pos = this.url.indexOf("?");
      int begin = 0;
      if (pos < 0) {
        begin = this.url.lastIndexOf(".");
      } else {
        begin = this.url.lastIndexOf(".", pos);
      }
      String ext = null;
      if (begin > 0) {
        if (pos > begin) {
          ext = this.url.substring(begin + 1, pos).toLowerCase();
        } else {
          ext = this.url.substring(begin + 1, this.url.length()).toLowerCase();
        }
        if ((ext.equalsIgnoreCase("html")) || (ext.equalsIgnoreCase("htm")) || (ext.equalsIgnoreCase("jsp")) ||
            (ext.equalsIgnoreCase("php")) || (ext.equalsIgnoreCase("asp")) || (ext.equalsIgnoreCase("shtml")) ||
            (ext.equalsIgnoreCase("stm")) || (ext.equalsIgnoreCase("shtm")) || (ext.equalsIgnoreCase("aspx"))) {
          this.resourceType = 1;
        }
        if ((ext.equalsIgnoreCase("js")) || (ext.equalsIgnoreCase("vbs"))) {
          this.resourceType = 2;
        }
        if (ext.equalsIgnoreCase("css")) {
          this.resourceType = 3;
        }
        if ((ext.equalsIgnoreCase("ico")) || (ext.equalsIgnoreCase("jpg")) || (ext.equalsIgnoreCase("gif")) ||
            (ext.equalsIgnoreCase("png")) || (ext.equalsIgnoreCase("jpeg")) || (ext.equalsIgnoreCase("bmp")) ||
            (ext.equalsIgnoreCase("tiff")) || (ext.equalsIgnoreCase("x-png")) || (ext.equalsIgnoreCase("x-bmp")) ||
            (ext.equalsIgnoreCase("x-ms-bmp")) || (ext.equalsIgnoreCase("psd"))) {
          this.resourceType = 4;
        }
      }
    } else {
      this.resourceType = state;
    }
  }
}
