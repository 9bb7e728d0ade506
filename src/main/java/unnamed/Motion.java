package unnamed;

public interface Motion {
   byte[] steps = new byte[0];
}
