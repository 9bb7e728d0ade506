package unnamed;

public class FighterController extends Controller {
   public FighterController(Hero a0) {
      super(a0);
   }
}
