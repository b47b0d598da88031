/*
 * Declares an empty final class that holds no constants or methods.
 */
package com.selrarex.riteflo;

public final class PlaceholderIds
{
}
