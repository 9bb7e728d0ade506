package unnamed;

public class DuelistController extends Controller {
   public DuelistController(Hero a0) {
      super(a0);
   }
}
