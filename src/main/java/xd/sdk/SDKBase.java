/*
 * Package-private contract for platform SDKs; SDKEntry picks one instance per call and passes it
 * the parsed JSON map.
 */
package xd.sdk;

import java.util.Map;

public abstract class SDKBase {
	abstract  void Event(Map event);
	abstract  void Exit(Map param);
	abstract  void InitApp(Map config);
	abstract  void Login(Map loginfo);
	abstract  void Logout(Map logoutinfo);
	abstract  String GetFeatures(Map p);
	abstract  void Purchase(Map p);
	abstract  Map PurchasePre(Map p);
	abstract  void Quit(Map p);
	abstract  void CreateProduct(Map p);
}
