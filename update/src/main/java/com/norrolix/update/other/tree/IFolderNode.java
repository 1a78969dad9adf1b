package com.norrolix.update.other.tree;

/**
 * 文件夹节点
 *
 */
public interface IFolderNode {

}
