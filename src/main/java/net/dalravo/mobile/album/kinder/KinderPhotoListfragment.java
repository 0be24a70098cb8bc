/*
 * Declares an empty class in the album package, with no state or behavior.
 */
package net.dalravo.mobile.album.kinder;

public class KinderPhotoListfragment {}
