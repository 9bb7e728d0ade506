package unnamed;

public class CasterController extends Controller {
   public CasterController(Hero a0) {
      super(a0);
   }
}
