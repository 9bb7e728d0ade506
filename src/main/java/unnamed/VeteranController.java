package unnamed;

public class VeteranController extends Controller {
   public VeteranController(Hero a0) {
      super(a0);
   }
}
