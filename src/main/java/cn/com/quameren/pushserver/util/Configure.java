/*
 * Holds the push server and message box server host and port in static fields. The fields start
 * with built-in defaults and are overwritten by readConfigureFromXML from the configure XML
 * resource, so code that reads them before that call sees the defaults.
 */
package cn.com.quameren.pushserver.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.client.obd.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Configure {

    public static String PUSH_SERVER_HOST = "10.23.7.77";    // IP地址
    public static int PUSH_SERVER_PORT = 6161;               // 端口号
    
    public static String MESSAGE_BOX_SERVER_HOST = "10.23.7.77";// IP地址
    public static int MESSAGE_BOX_SERVER_PORT = 8461;           // 端口号
    
    public Configure() {

    };

    public static void readConfigureFromXML(Context context) {
        XmlResourceParser xmlResourceParser = context.getResources().getXml(R.xml.configure);
        try {
            // Walks the pull-parser events until the end of the document, advancing with next at
            // the bottom of each pass.
            while (xmlResourceParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xmlResourceParser.getEventType() == XmlPullParser.START_TAG){
                    String tagName=xmlResourceParser.getName();
                    if (tagName.equals("pushserver")){
                        // Attributes are read by position, so the host must be the first attribute
                        // and the port the second; a port with no integer value becomes -1.
                        PUSH_SERVER_HOST = xmlResourceParser.getAttributeValue(0);
                        PUSH_SERVER_PORT = xmlResourceParser.getAttributeIntValue(1, -1);
                        Logger.i("从配置文件读取配置信息--PUSH_SERVER_HOST="+PUSH_SERVER_HOST
                        			+" PUSH_SERVER_PORT="+PUSH_SERVER_PORT, false);
                    } else if (tagName.equals("messageboxserver")){
                        MESSAGE_BOX_SERVER_HOST = xmlResourceParser.getAttributeValue(0);
                        MESSAGE_BOX_SERVER_PORT = xmlResourceParser.getAttributeIntValue(1, -1);
                    }
                }else if(xmlResourceParser.getEventType() == XmlPullParser.END_TAG){
                    
                }else if(xmlResourceParser.getEventType() == XmlPullParser.TEXT){
                    
                }
                xmlResourceParser.next();
            }
        } catch (XmlPullParserException e) {
            // A parse or read error is only printed; fields set before it keep their new values
            // and the rest keep their defaults.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the parser whether or not parsing failed.
            xmlResourceParser.close();
        }
    }
}
