/*
 * Abstract service that an HTTP server runs with a parameter string, the request lines and the
 * posted name/value pairs. The factory returns null for unknown class names.
 */
package NetworkPackage.HttpServer.services;

import java.util.Vector;

public abstract class HttpService {	
	
	public static HttpService getClassFromFactory(String className){
		HttpService res=null;

		if (className.startsWith("NetworkPackage.HttpServer.services.updateXMLFile")){
			res=new UpdateXMLFile();
		}
		
		return res;
	}
	
	public abstract void execute(String javaClassServiceParams, Vector httpRequest, String[][] postData) throws Exception;
}
