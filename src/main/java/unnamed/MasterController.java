package unnamed;

public class MasterController extends Controller {
   public MasterController(Hero a0) {
      super(a0);
   }
}
