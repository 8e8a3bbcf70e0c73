/**
 * Declares an empty package-private class with no fields or methods.
 */
class SidePanel$1
{

}
