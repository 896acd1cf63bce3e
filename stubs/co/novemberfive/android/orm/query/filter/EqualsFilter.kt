// Stand-in for the novemberfive ORM (not served): matches the rows whose column holds the value.
package co.novemberfive.android.orm.query.filter

class EqualsFilter(val column: String, val value: Any?)
