/*
 * Declares an empty package-private class with no members or behavior.
 */
package cn.dalvotor.control.util;

class EmptyMarker
{
}
