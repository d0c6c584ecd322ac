// Stand-in for db4o's com.db4o.query.Predicate, written for this app, with only the members the app
// calls. The candidate type is the type argument of the subclass (new Predicate<Video>() {...}).
package com.db4o.query;

public abstract class Predicate<ExtentType> {

	public abstract boolean match(ExtentType candidate);
}
