/*
 * Publishes CSSCService as the only REST service under resources/CSSCServiceModeler.
 */
import com.dassault_systemes.platform.restServices.ModelerBase;

import javax.ws.rs.ApplicationPath;

@ApplicationPath("/resources/CSSCServiceModeler")
public class CSSCServiceModeler extends ModelerBase {

   @Override
   public Class<?>[] getServices() {
       return new Class<?>[]{
    		   CSSCService.class 	
       };
   }
}
