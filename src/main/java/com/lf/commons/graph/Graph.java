package com.lf.commons.graph;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Implementation of a directed graph data structure.
 * <p>
 * This class provides functionality for creating, manipulating, and analyzing
 * directed graphs. It supports adding vertices with their adjacency lists,
 * retrieving adjacency lists, detecting cyclic vertices, and performing
 * topological sorting.
 * <p>
 * The graph is represented using an adjacency list, where each vertex
 * is mapped to an array of its adjacent vertices.
 */
public class Graph
{
  /**
   * Maps each vertex to the array passed to addEdge; keys use equals and hashCode.
   */
  protected Hashtable adjacency; // Adjacency lists, indexed by keys
  /**
   * Keeps vertices in insertion order, which fixes the order of cycle search and sorting.
   */
  protected Vector vertices = null;
  
  public Graph()
  {
    adjacency = new Hashtable(0);
    vertices = new Vector(0);
  }
  
  protected void finalize() throws Throwable
  {
    super.finalize();
    
    adjacency.clear();
    vertices.removeAllElements();
  }
  
  /**
   * Registers a vertex and its whole adjacency list; adding the same vertex again replaces its
   * list but adds it to vertices a second time.
   */
  public void addEdge(Object vertex, Object[] adjacents)
  {
    // Null vertex or list is refused because Hashtable cannot store null.
    if(vertex == null || adjacents == null){
      throw new NullPointerException();
    } else {
      // new vertex
      adjacency.put(vertex, adjacents);
      vertices.addElement(vertex);
    }
  }
  
  public Object[] getAdjacent(Object vertex)
  {
    return (Object[])adjacency.get(vertex);
  }
  
  public Object[] getVertices()
  {
    Object[] vertexArray = new Object[vertices.size()];
    for(int i=0; i<vertexArray.length; i++){
      vertexArray[i] = vertices.elementAt(i);
    }
    
    return vertexArray;
  }
  
  /**
   * Returns each vertex that lies on a cycle; a vertex can appear more than once if several edges
   * lead back to it.
   */
  public Vector getCyclicVertices()
  {
    Vector visited = new Vector(0);
    Vector cyclic = new Vector(0);
    
    for(Iterator i = vertices.iterator(); i.hasNext();){
      Object vertex = i.next();
      collectCycles(vertex, vertex, visited, cyclic);
      // Cleared so each start vertex gets a fresh search.
      visited.removeAllElements();
    }
    
    return cyclic;
  }
  
  /**
   * Depth-first search from origVertex; adds origVertex to cyclic each time
   * an edge leads back to it.
   */
  private void collectCycles(Object origVertex, Object vertex, Vector visited, Vector cyclic)
  {
    visited.addElement(vertex);
    // Every adjacent vertex must itself have been added, or adjs is null and the loop fails.
    Object[] adjs = (Object[])adjacency.get(vertex);
    
    for(int i=0; i<adjs.length; i++){
      // Compared by identity, so an equal but distinct object does not close a cycle.
      if(adjs[i] == origVertex){
        cyclic.addElement(origVertex);
      }
      if(!visited.contains(adjs[i])){
        collectCycles(origVertex, adjs[i], visited, cyclic);
      }
    }
  }
  
  /**
   * Performs topological sorting on a directed acyclic graph (DAG).
   * With ascending set, every vertex appears after its adjacent vertices;
   * otherwise the order is reversed, so that for every edge VX --> VY
   * vertex VX appears before vertex VY.
   *
   * @return Vector - list of sorted vertices
   */
  public Vector topologicalOrder(boolean ascending)
  {
    Vector order = new Vector(0);
    
    for(Iterator i = vertices.iterator(); i.hasNext();){
      Object vertex = i.next();
      // Each vertex is placed once; contains makes this quadratic in the vertex count.
      if(!order.contains(vertex)){
        visit(vertex, order);
      }
    }
    // Reverses the order, e.g. A, B, C becomes C, B, A.
    if(!ascending){
      int size = order.size();
      Vector tmp = new Vector(size);
      for(int i=0; i<size; i++){
        tmp.insertElementAt(order.elementAt(i), 0);
      }
      order.removeAllElements();
      order = tmp;
    }
   
    return order;
  }
  
  /**
   * Places all adjacent vertices before the vertex itself; on a cyclic graph the recursion does
   * not end.
   */
  private void visit(Object vertex, Vector order)
  {
    Object[] adjs = (Object[])adjacency.get(vertex);
    for(int i=0; i<adjs.length; i++){
      if(!order.contains(adjs[i])){
        visit(adjs[i], order);
      }
    }
    order.addElement(vertex);
  }
  
  /**
   * Debugging function that prints all adjacency lists
   */
  public void printGraph()
  {
    int i = 1;
    System.out.println("Number of adjacency lists: " + adjacency.size());
    
    // Hashtable order, not insertion order; numbering starts at 1.
    for(Enumeration e = adjacency.keys(); e.hasMoreElements(); i++){
      Object key = e.nextElement();
      Object[] adjacents = (Object[])adjacency.get(key);
      System.out.println(i + ": " + key.toString());
      for(int j=0; j<adjacents.length; j++){
        System.out.println("-----> " + adjacents[j].toString());
      }
    }
  }
  
}
