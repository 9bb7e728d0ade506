package unnamed;

public class UndescribedItem extends Item {

}
