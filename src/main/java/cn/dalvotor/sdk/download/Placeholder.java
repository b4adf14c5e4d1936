/*
 * Declares an empty package-private class with no fields, methods or constructors.
 */
package cn.dalvotor.sdk.download;

class Placeholder {
}
